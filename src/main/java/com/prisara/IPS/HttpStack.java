package com.prisara.IPS;

import com.android.volley.toolbox.HurlStack;

/**
 * The HTTP stack of IPSManager's NSQuery request: Volley's own HttpURLConnection stack.
 */
class HttpStack extends HurlStack {
}
