/*
 * Holds the shared fcgi paths. Declaring them as const val lets the annotations on the other
 * interfaces use them.
 */
package com.melsalix.httpapi.retrofit

const val urlFcgi = "/cgi-bin/webra_fcgi.fcgi"
const val urlFcgiJson = "/cgi-bin/webra.fcgi"
