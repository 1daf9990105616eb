package com.zenvorio.hulibang.util;

/**
 * Lazy remote-image helper; the list screens only keep an instance, images are loaded with Picasso.
 */
public class RemoteImageHelper {
}
