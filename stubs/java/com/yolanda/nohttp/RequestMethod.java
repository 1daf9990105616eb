// Stand-in for the NoHttp library (com.yolanda.nohttp): HTTP request methods.
package com.yolanda.nohttp;

public enum RequestMethod {
	GET, POST
}
