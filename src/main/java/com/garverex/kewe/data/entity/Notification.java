/*
 * An empty class with no fields or methods.
 */
package com.garverex.kewe.data.entity;

public class Notification {

}
