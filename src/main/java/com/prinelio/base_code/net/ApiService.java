/*
 * Interface with no methods, so it declares no requests.
 */
package com.prinelio.base_code.net;

public interface ApiService {
}
