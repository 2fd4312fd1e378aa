package com.lorlenix.wygamesdk.bean.result;

/**
 * Only named by RetrofitUtils' empty calls.
 */
public class ResultContent<T> {
}
