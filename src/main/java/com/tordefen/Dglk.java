/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.tordefen;

public class Dglk {
}
