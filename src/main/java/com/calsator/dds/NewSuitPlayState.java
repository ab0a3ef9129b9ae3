/*
 * Declares a class with no fields or methods.
 */
package com.calsator.dds;

public class NewSuitPlayState {

}
