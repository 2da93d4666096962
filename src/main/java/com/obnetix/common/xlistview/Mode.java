/*
 * Lists which list edges accept a pull gesture; each mode carries an int flag, and BOTH (0x3)
 * equals START (0x1) plus END (0x2).
 */
package com.obnetix.common.xlistview;

public enum Mode {
	/**
	 * 禁用下拉刷新
	 */
	DISABLED(0x0),

	/**
	 * 在列表顶部设置一个下拉操作
	 */
	PULL_FROM_START(0x1),

	/**
	 * 在列表底部设置一个下拉操作
	 */
	PULL_FROM_END(0x2),

	/**
	 * 同时支持顶部与底部的下拉操作
	 */
	BOTH(0x3);

	private final int mIntValue;

	Mode(int modeInt) {
		mIntValue = modeInt;
	}

	int getIntValue() {
		return mIntValue;
	}

}
