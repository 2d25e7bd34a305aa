/*
 * Defines the scope annotation placed on the fragment components; it is retained at runtime so
 * reflection can read it.
 */
package com.garverex.kewe.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {}
