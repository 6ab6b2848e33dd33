// Stand-in for the social-login SDK's sign-up screen: BaseSocialActivity under the hook name its subclasses use.
package app.appstudioz.rcsdk.ui;

import app.appstudioz.rcsdk.base.BaseSocialActivity;

public abstract class SocialLoginActivity extends BaseSocialActivity {
    @Override
    public void socialSignUp(Object userInfo) {
        signUpWithSocialInfo(userInfo);
    }

    public abstract void signUpWithSocialInfo(Object userInfo);
}
