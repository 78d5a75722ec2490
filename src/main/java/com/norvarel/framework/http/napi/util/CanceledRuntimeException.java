package com.norvarel.framework.http.napi.util;

/**
 * Thrown at a checkpoint of a request that was cancelled.
 */
public class CanceledRuntimeException extends RuntimeException {
}
