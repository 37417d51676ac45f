package com.quarinia.travelhelp.baseui;

/**
 * A screen that BaseApplication can hold as the top one (setTop/getTop).
 */
public class BaseFragmentActivity extends BaseActivity {
}
