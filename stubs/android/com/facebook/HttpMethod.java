// Stand-in for the Facebook SDK (needs Facebook's servers, absent here): the method of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
