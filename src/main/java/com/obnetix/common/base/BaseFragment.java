/*
 * Base fragment that builds its view through initView, setView and setListener. Unless it is
 * marked as a container, it inflates only once and returns the same root view whenever the view is
 * recreated. isAppear follows onResume and onPause, and the startIntent and setText helpers mirror
 * BaseActivity, using the context captured in onAttach.
 */
package com.obnetix.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseFragment extends Fragment {
	/**
	 * Set in onAttach; startIntent builds its Intent from it, so it is null before attach.
	 */
	protected Context mContext = null;
	/**当前页面是否处于用户可见状态*/
	protected boolean isAppear = false;
	private View rootView;
	/**
	 * When true, every onCreateView inflates a new view and reruns setup; set it through
	 * setIsContainer before the view is created.
	 */
	private boolean isContainer = false; 
	

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (isContainer) {
			rootView = initView(inflater, container);
			setView();
			setListener();
			return rootView;
		}else {
			// Setup runs only on the first inflation, so listeners are bound once and the view
			// keeps its state across recreation.
			if (null == rootView) {
				rootView = initView(inflater, container);
				setView();
				setListener();
			}
			// A cached view may still be attached to its old parent; it is removed first because a
			// view can have only one parent.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			if (rootView != null) {
				return rootView;
			}
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}
	
	/**
	 * @Description: 设置当前是容器并重新创建View
	 */
	protected void setIsContainer(boolean isContainer){
		this.isContainer = isContainer;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isAppear = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isAppear = true;
	}
	
	protected abstract View initView(LayoutInflater inflater, ViewGroup container);
	
	protected abstract void setView();

	protected abstract void setListener();
	
	protected void startIntent(Class<?> toClass) {
		Intent intent = new Intent(mContext, toClass);
		startActivity(intent);
	}
	
	protected void startIntent(Class<?> toClass, Bundle bundle) {
		Intent intent = new Intent(mContext, toClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	/**
	 * @Description: 显示字符,如果为空不显示
	 * @param tv
	 * @param content
	 * @param hide
	 */
	protected void setText(TextView tv, String content, boolean hide) {
		if (tv == null)
			return;

		if (TextUtils.isEmpty(content)) {
			if (hide) {
				tv.setVisibility(View.GONE);
			}
		} else {
			tv.setText(content);
		}
	}
	
	protected void setText(TextView tv, int content, boolean hide) {
		if (tv == null)
			return;

		String con = String.valueOf(content);
		if (TextUtils.isEmpty(con)) {
			if (hide) {
				tv.setVisibility(View.GONE);
			}
		} else {
			tv.setText(con);
		}
	}
	
	protected void setText(TextView tv, String content) {
		setText(tv, content, false);
	}
	
	protected void setText(TextView tv, int content) {
		setText(tv, content, false);
	}

}
