package com.obteria.com.vanek_core.model.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.ExtensionsKt;
import com.obteria.com.vanek_core.dependency_injection.CustomInterceptor;
import com.obteria.com.vanek_core.infrastructure.UserService;
import com.obteria.com.vanek_core.model.ObteriaToken;
import com.obteria.com.vanek_core.model.login.EmailLoginInfo;
import com.obteria.com.vanek_core.model.login.UserCredentials;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Sign-in against the chosen domain, sign-out, and the logins saved on this device.
 */
@Singleton
public class UserRepository {
    private static final String KEY_USERS = "users";

    private final SharedPreferences preferences;
    private final UserService apiService;
    private final CustomInterceptor interceptor;
    private final ObjectMapper mapper = ExtensionsKt.jacksonObjectMapper();

    @Inject
    public UserRepository(Context context, UserService apiService, CustomInterceptor interceptor) {
        this.preferences = context.getSharedPreferences("saved_users", Context.MODE_PRIVATE);
        this.apiService = apiService;
        this.interceptor = interceptor;
    }

    /** The saved logins, read when subscribed. */
    public Observable<List<User>> getAllUser() {
        return Observable.fromCallable(this::readUsers);
    }

    /** Saves the login, replacing a saved one with the same contract id and domain. */
    public void addUser(User user) {
        List<User> users = readUsers();
        users.removeIf(saved -> saved.getName().equals(user.getName()) && saved.getDomain().equals(user.getDomain()));
        users.add(user);
        writeUsers(users);
    }

    public void deleteUser(User user) {
        List<User> users = readUsers();
        users.removeIf(saved -> saved.getName().equals(user.getName()) && saved.getDomain().equals(user.getDomain()));
        writeUsers(users);
    }

    public void clearAllUsers() {
        preferences.edit().remove(KEY_USERS).apply();
    }

    /** Signs in with contract id and PIN at domain; every later request goes to that domain. */
    public Observable<UserCredentials> login(EmailLoginInfo info, String domain) {
        interceptor.setDomain(domain);
        return apiService.login(info);
    }

    /** Signs in with a token (from a QR code) at domain. */
    public Observable<UserCredentials> login(ObteriaToken token, String domain) {
        interceptor.setDomain(domain);
        return apiService.loginWithToken(token);
    }

    /** Ends the signed-in session: its token is read now, the request may go out after the session was forgotten. */
    public Single<Response<Void>> logout() {
        return apiService.logout(interceptor.authorization());
    }

    private List<User> readUsers() {
        String json = preferences.getString(KEY_USERS, null);
        if (json != null) {
            try {
                return mapper.readValue(json, new TypeReference<ArrayList<User>>() { });
            } catch (Exception e) {
                Timber.e(e, "UserRepository => saved users unreadable");
            }
        }
        return new ArrayList<>();
    }

    private void writeUsers(List<User> users) {
        try {
            preferences.edit().putString(KEY_USERS, mapper.writeValueAsString(users)).apply();
        } catch (Exception e) {
            Timber.e(e, "UserRepository => saved users unwritable");
        }
    }
}
