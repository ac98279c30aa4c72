/*
 * Stand-in for LinkedIn's sign-in SDK, a service that can't be had here. Where the SDK signs the
 * member in on LinkedIn and hands back their profile, this gives the profile of the account the
 * user names by its email: that email, a name made from its local part ("jane.doe" -> "Jane Doe")
 * and a LinkedIn id derived from it, so the same account always has the same id.
 */
package linkedin;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class LinkedInSignIn {

    /** The profile {email, name, linkedin_id} of the account with that email. */
    public static JSONObject profile(String email) {
        StringBuilder name = new StringBuilder();
        for (String part : email.substring(0, Math.max(0, email.indexOf('@'))).split("[._+-]+"))
            if (!part.isEmpty())
                name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(part.charAt(0)))
                        .append(part.substring(1));
        UUID id = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        try {
            return new JSONObject().put("email", email).put("name", name.length() > 0 ? name.toString() : email)
                    .put("linkedin_id", "li-" + id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
