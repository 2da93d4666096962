/*
 * Holds one tab: an id, a title as both an int and a string, and its fragment.
 */
package com.obnetix.app.entity;

import com.obnetix.common.base.BaseFragment;

public class TabStripEntity {

    public String id;
    public int title;
    public String strTitle;
    public BaseFragment fragment;
}
