/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.mobile.androidapprecharge;

public interface RecyclerViewClickListener {
}
