/*
 * STAND-IN, not the product's code: Growth Push SDK's Environment (push server environment),
 * an outside SDK no registry serves. Only the values the app names.
 */
package com.growthpush.model;

public enum Environment {
    production,
    development
}
