// Stand-in for the social-login SDK's login screen: BaseSocialActivity under the hook name its subclasses use.
package app.appstudioz.rcsdk.a;

import app.appstudioz.rcsdk.base.BaseSocialActivity;

public abstract class a_2 extends BaseSocialActivity {
    @Override
    public void socialSignUp(Object userInfo) {
        a(userInfo);
    }

    public abstract void a(Object userInfo);
}
