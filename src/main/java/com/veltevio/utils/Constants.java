package com.veltevio.utils;

/**
 * Shared by the game activities and the download threads; none of them reads a member, so it
 * declares none.
 */
public interface Constants {
}
