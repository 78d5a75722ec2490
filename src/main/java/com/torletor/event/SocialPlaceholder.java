package com.torletor.event;

/**
 * Holds no members, so the package has at least one class.
 */
public class SocialPlaceholder {

}
