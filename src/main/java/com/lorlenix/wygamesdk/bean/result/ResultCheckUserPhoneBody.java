package com.lorlenix.wygamesdk.bean.result;

/**
 * Only named by RetrofitUtils' empty checkUserPhone call.
 */
public class ResultCheckUserPhoneBody {
}
