package com.callavo.pigtv.portal.request;

/**
 * Declares no fields or methods, so it carries no state or behavior.
 */
public class EmptyPlaceholder {
}
