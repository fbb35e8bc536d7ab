package hmas.category.quiz.data.multiplayer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

// All game data for a multiplayer game
public class MultiplayerGameData {
    // All rounds of the game
    public ArrayList<Round> rounds = null;
    // All players that play this game
    public ArrayList<Player> players = null;
    // The language that the game will be played in
    public String language;
    // True if this game is finished
    public boolean gameFinished;
    // The id of the winner
    public String winner;

    /**
     * Gson uses this constructor, so lists missing from the JSON stay empty rather than null.
     */
    public MultiplayerGameData() {
        rounds = new ArrayList<>();
        players = new ArrayList<>();
    }

    /**
     * Decodes UTF-8 JSON bytes. Returns null, after reporting to Crashlytics, if the charset is
     * unavailable; malformed JSON makes Gson throw.
     */
    public static MultiplayerGameData fromJson(byte[] data) {
        String json;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(json, MultiplayerGameData.class);
    }

    /**
     * Inverse of fromJson: the whole game as UTF-8 JSON bytes.
     */
    public static byte[] toJson(MultiplayerGameData data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        return  json.getBytes(Charset.forName("UTF-8"));
    }
}
