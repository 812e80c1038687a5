package com.obteria.com.vanek_core.model.rights

/**
 * State of the user's replay activation: UNUSED when the provider offers none, else whether the
 * user has switched replay on.
 */
enum class ReplayActivation { UNUSED, ACTIVATED, DEACTIVATED }
