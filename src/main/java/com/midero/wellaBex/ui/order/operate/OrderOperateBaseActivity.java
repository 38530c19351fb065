/*
 * Empty subclass of BaseActivity that adds no members or behavior.
 */
package com.midero.wellaBex.ui.order.operate;

import com.midero.wellaBex.ui.activity.BaseActivity;

public class OrderOperateBaseActivity extends BaseActivity
{
}
