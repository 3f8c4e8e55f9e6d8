// Stand-in for the Facebook SDK (com.facebook.HttpMethod): the HTTP methods of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
