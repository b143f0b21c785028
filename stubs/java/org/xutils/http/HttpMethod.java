/* Stand-in for xUtils3's HttpMethod (see org.xutils.x). */
package org.xutils.http;

public enum HttpMethod {
    /**
     * Only two of xUtils3's methods.
     */
    GET, POST
}
