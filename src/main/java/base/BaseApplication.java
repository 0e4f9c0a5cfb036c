package base;

import android.app.Application;

/**
 * The Application that the injecting application builds on.
 */
public abstract class BaseApplication extends Application {
}
