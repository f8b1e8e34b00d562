package com.lib.helper;

/**
 * Stand-in for the helper library's ImageLoader. The app only declares a field of this type and
 * never uses it (images load through Universal Image Loader), so it has no members.
 */
public class ImageLoader {
}
