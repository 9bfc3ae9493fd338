package com.rendanex.hefei;

/**
 * <p>描述：DataBinding 占位类</p>
 */
public class DataBindingInfo {
}
