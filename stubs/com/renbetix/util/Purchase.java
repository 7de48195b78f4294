/* Stand-in for the billing helper's purchase. */
package com.renbetix.util;

public class Purchase {
}
