// Stand-in for the NoHttp library (com.yolanda.nohttp): cache modes.
package com.yolanda.nohttp.cache;

public enum CacheMode {
	/** Always ask the network. */
	DEFAULT,
	/** Answer from the cache when an entry exists, otherwise ask the network. */
	IF_NONE_CACHE_REQUEST
}
