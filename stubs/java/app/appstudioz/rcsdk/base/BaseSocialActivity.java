// Stand-in for the social-login SDK's base screen: its Facebook sign-in signs in the stand-in's own
// test account (replaceable by a test) and hands it to socialSignUp.
package app.appstudioz.rcsdk.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.appstudioz.rcsdk.models.social_media.ASSocialMediaUserInfoBean;

import com.talvarex.R;

public abstract class BaseSocialActivity extends FragmentActivity {
    public static ASSocialMediaUserInfoBean account = new ASSocialMediaUserInfoBean("01/15/1990",
            "Pune", "social.tester@example.com", "Social", "Tester", "100000000000001", "male", "");

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View button = findViewById(R.id.as_facebook_login);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithFacebook();
                }
            });
        }
    }

    public final void loginWithFacebook() {
        socialSignUp(account);
    }

    public abstract void socialSignUp(Object userInfo);
}
