// Stand-in for the NoHttp library (com.yolanda.nohttp): a parsed reply.
package com.yolanda.nohttp;

public interface Response<T> {

	/** The parsed result. */
	T get();
}
