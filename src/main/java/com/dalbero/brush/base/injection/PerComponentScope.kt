/*
 * Dagger scope annotation, kept at runtime, for bindings shared within one component.
 */
package com.dalbero.brush.base.injection

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerComponentScope
