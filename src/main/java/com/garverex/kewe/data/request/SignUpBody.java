/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.garverex.kewe.data.request;

public class SignUpBody {
}
