package com.jallelin.common.ccc.net

/**
 * The envelope of list endpoints: data is an array.
 */
class BaseListBean<T> : BaseBean<ArrayList<T>>()
