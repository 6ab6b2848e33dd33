// Stand-in for the social-login SDK's Application base class.
package app.appstudioz.rcsdk;

import android.app.Application;

public class SdkApplication extends Application {
}
