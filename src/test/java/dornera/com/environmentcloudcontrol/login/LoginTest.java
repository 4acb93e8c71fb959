package dornera.com.environmentcloudcontrol.login;

import android.content.Intent;

import org.junit.Test;

import dornera.com.environmentcloudcontrol.CloudTestBase;
import dornera.com.environmentcloudcontrol.activity.MainActivity;
import dornera.com.environmentcloudcontrol.util.SpUtils;

import static org.junit.Assert.assertEquals;

public class LoginTest extends CloudTestBase {
    @Test
    public void oldApiSignInOpensMainActivity() {
        Intent home = signIn(oldAddress(), "admin", "admin123");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", SpUtils.get("userID", ""));
        assertEquals(oldAddress(), SpUtils.get("ADDRESS", ""));
    }
}
