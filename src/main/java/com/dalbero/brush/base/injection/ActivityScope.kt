/*
 * Scope annotation marking Dagger bindings kept once per activity-level component.
 */
package com.dalbero.brush.base.injection

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
