// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, sign-in), not rebuilt here.
package com.tencent.mm.opensdk.modelmsg

class SendAuth {
    class Req {
        var scope: String? = null
        var state: String? = null
    }

    /** errCode 0: the user agreed, and code is the new authorisation code. */
    class Resp(val errCode: Int, val code: String?, val state: String?)
}
