/*
 * An application type that adds nothing to InjectingApplication, which supplies all of its
 * behavior.
 */
package com.prilavex.analoggalaxyclock

import app.di.InjectingApplication

class AppGalaxyClock : InjectingApplication()
