/*
 * Draws the scoreboard for a multiplayer round on an activity layout with four fixed player slots.
 * The constructor looks up all views once and hides the four slot layouts. init then fills slot i
 * from players[i], marks the logged-on player's slot as on turn, and shares the width evenly among
 * the used slots. setCurrentPlayerScore later updates only the score view that init remembered for
 * the logged-on player, and avatars arrive asynchronously through Ion.
 */
package hmas.category.quiz.services;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import hmas.category.quiz.R;
import hmas.category.quiz.activity.BaseActivity;
import hmas.category.quiz.data.multiplayer.Player;
import hmas.category.quiz.data.multiplayer.Round;
import hmas.category.quiz.data.multiplayer.Score;

import java.util.ArrayList;

public class MultiplayerGuiService {
    /**
     * Tag for the error logs of this class.
     */
    protected final String TAG = "MultiplayerGuiService";
    private BaseActivity mActivity;

    /**
     * View references are filled by initControls; slot index 0 to 3 maps to the suffixes 1 to 4.
     */
    ImageView imagePlayer1;
    ImageView imagePlayer2;
    ImageView imagePlayer3;
    ImageView imagePlayer4;
    TextView tvRoundNumber;
    TextView tvCurrentPlayerScore;
    TextView tvPlayer1Name;
    TextView tvPlayer1Score;
    TextView tvPlayer2Name;
    TextView tvPlayer2Score;
    TextView tvPlayer3Name;
    TextView tvPlayer3Score;
    TextView tvPlayer4Name;
    TextView tvPlayer4Score;

    PercentRelativeLayout layoutPlayer1;
    PercentRelativeLayout layoutPlayer2;
    PercentRelativeLayout layoutPlayer3;
    PercentRelativeLayout layoutPlayer4;

    View layoutPlayer1OnTurn;
    View layoutPlayer2OnTurn;
    View layoutPlayer3OnTurn;
    View layoutPlayer4OnTurn;

    /**
     * The activity must already have its layout set, because every view is looked up here right
     * away.
     */
    public MultiplayerGuiService (BaseActivity activity) {
        mActivity = activity;
        initControls();
    }

    private void initControls() {
        tvRoundNumber = mActivity.findViewById(R.id.tvRoundCount);
        layoutPlayer1 = mActivity.findViewById(R.id.layoutPlayer1);
        // Slots stay hidden until init shows them, so slots beyond the player count never appear.
        layoutPlayer1.setVisibility(View.INVISIBLE);
        tvPlayer1Name = mActivity.findViewById(R.id.tvPlayer1Name);
        tvPlayer1Score = mActivity.findViewById(R.id.tvPlayer1Score);
        imagePlayer1 = mActivity.findViewById(R.id.player1Image);
        layoutPlayer1OnTurn = mActivity.findViewById(R.id.layoutPlayer1OnTurn);

        layoutPlayer2 = mActivity.findViewById(R.id.layoutPlayer2);
        layoutPlayer2.setVisibility(View.INVISIBLE);
        tvPlayer2Name = mActivity.findViewById(R.id.tvPlayer2Name);
        tvPlayer2Score = mActivity.findViewById(R.id.tvPlayer2Score);
        imagePlayer2 = mActivity.findViewById(R.id.player2Image);
        layoutPlayer2OnTurn = mActivity.findViewById(R.id.layoutPlayer2OnTurn);

        layoutPlayer3 = mActivity.findViewById(R.id.layoutPlayer3);
        layoutPlayer3.setVisibility(View.INVISIBLE);
        tvPlayer3Name = mActivity.findViewById(R.id.tvPlayer3Name);
        tvPlayer3Score = mActivity.findViewById(R.id.tvPlayer3Score);
        imagePlayer3 = mActivity.findViewById(R.id.player3Image);
        layoutPlayer3OnTurn = mActivity.findViewById(R.id.layoutPlayer3OnTurn);

        layoutPlayer4 = mActivity.findViewById(R.id.layoutPlayer4);
        layoutPlayer4.setVisibility(View.INVISIBLE);
        tvPlayer4Name = mActivity.findViewById(R.id.tvPlayer4Name);
        tvPlayer4Score = mActivity.findViewById(R.id.tvPlayer4Score);
        imagePlayer4 = mActivity.findViewById(R.id.player4Image);
        layoutPlayer4OnTurn = mActivity.findViewById(R.id.layoutPlayer4OnTurn);
    }

    /**
     * Meant for up to four players; a player index above 3 falls back to the views of slot 1
     * through the getters.
     */
    public void init(Round currentRound, ArrayList<Player> players, String currentPlayerId, TurnBasedMatch match) {
        // The round_category string receives the round number and the category name.
        tvRoundNumber.setText(String.format(mActivity.getString(R.string.round_category),
                String.valueOf(currentRound.roundNumber),
                currentRound.category.name));

        ArrayList<Participant> participants = match.getParticipants();

        for (int i = 0; i < players.size(); i++) {
            Player currentPlayer = players.get(i);

            TextView scoreGUI = getPlayerScoreView(i);
            // Players who have left show a status text instead of a number.
            if (currentPlayer.hasLeft) {
                scoreGUI.setText(mActivity.getString(R.string.statusHasLeft));
            } else {
                // Shows 0 when the player has no score in this round yet.
                scoreGUI.setText(String.valueOf(getPlayerScore(currentRound, currentPlayer)));
            }

            if (!currentPlayer.isAutomatch) {
                // Participants are matched by playerId. If none matches, an error is logged and
                // the name and image of that slot stay unchanged.
                Participant participant = getParticipantById(participants, match, currentPlayer.playerId);
                if (participant == null) {
                    Log.e(TAG, "Participant not found by player id");
                } else {
                    TextView nameGUI = getPlayerNameView(i);
                    nameGUI.setText(participant.getDisplayName());

                    loadParticipantImage(getPlayerImageView(i), participant);

                    // Only the logged-on player's score view is kept and the on-turn marker shown.
                    // If that player is never matched, tvCurrentPlayerScore is not set here.
                    if (currentPlayer.playerId.equals(currentPlayerId)) {
                        tvCurrentPlayerScore = scoreGUI;
                        View playerOnTurn = getPlayerOnTurnLayout(i);
                        playerOnTurn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Placeholders show their own id, such as Automatch_1, and get no image.
                TextView nameGUI = getPlayerNameView(i);
                nameGUI.setText(currentPlayer.playerId);
            }
        }

        for (int i = 0; i < players.size(); i++) {
            // Example: three players give 100 / 3 = 33.33 percent each, stored as the fraction
            // 0.3333.
            double widthPercent = 100.0 / players.size();
            PercentRelativeLayout playerLayout = getPlayerLayout(i);
            PercentRelativeLayout.LayoutParams prl = ((PercentRelativeLayout.LayoutParams)playerLayout.getLayoutParams());
            PercentLayoutHelper.PercentLayoutInfo info = prl.getPercentLayoutInfo();
            info.widthPercent = (float)widthPercent / 100;

            playerLayout.setVisibility(View.VISIBLE);
            // The layout must be requested again for the changed percentage to take effect.
            playerLayout.requestLayout();
        }
    }

    /**
     * Does nothing until init has matched the logged-on player.
     */
    public void setCurrentPlayerScore(int score) {
        if (tvCurrentPlayerScore != null) {
            tvCurrentPlayerScore.setText(String.valueOf(score));
        }
    }

    //region UI Getters
    private ImageView getPlayerImageView(int playerIndex) {
        // Index 0 to 3 selects slot 1 to 4; any other index falls back to slot 1, and the other
        // getters below follow the same rule.
        switch (playerIndex) {
            case 0:
                return  imagePlayer1;
            case 1:
                return  imagePlayer2;
            case 2:
                return  imagePlayer3;
            case 3:
                return  imagePlayer4;
        }
        return imagePlayer1;
    }

    private TextView getPlayerNameView(int playerIndex) {
        switch (playerIndex) {
            case 0:
                return tvPlayer1Name;
            case 1:
                return tvPlayer2Name;
            case 2:
                return tvPlayer3Name;
            case 3:
                return tvPlayer4Name;
        }
        return tvPlayer1Name;
    }

    private TextView getPlayerScoreView(int playerIndex) {
        switch (playerIndex) {
            case 0:
                return tvPlayer1Score;
            case 1:
                return tvPlayer2Score;
            case 2:
                return tvPlayer3Score;
            case 3:
                return tvPlayer4Score;
        }
        return tvPlayer1Score;
    }

    private PercentRelativeLayout getPlayerLayout(int playerIndex) {
        switch (playerIndex) {
            case 0:
                return layoutPlayer1;
            case 1:
                return layoutPlayer2;
            case 2:
                return layoutPlayer3;
            case 3:
                return layoutPlayer4;
        }
        return layoutPlayer1;
    }

    private View getPlayerOnTurnLayout(int playerIndex) {
        switch (playerIndex) {
            case 0:
                return layoutPlayer1OnTurn;
            case 1:
                return layoutPlayer2OnTurn;
            case 2:
                return layoutPlayer3OnTurn;
            case 3:
                return layoutPlayer4OnTurn;
        }
        return layoutPlayer1OnTurn;
    }
    //endregion

    private int getPlayerScore(Round round, Player currentPlayer) {
        // Returns the first matching score, or 0 when the player has none in this round.
        int score = 0;
        for (Score playerScore : round.scores) {
            if (playerScore.playerId.equals(currentPlayer.playerId)) {
                score = playerScore.score;
                break;
            }
        }
        return score;
    }

    private Participant getParticipantById(ArrayList<Participant> participants, TurnBasedMatch match, String participantId) {
        Participant participant = null;
        // Returns null when no participant id matches; init logs that case.
        for (Participant p : participants) {
            if (p.getParticipantId().equals(participantId)) {
                participant = p;
                break;
            }
        }
        return participant;
    }

    /**
     * Tries the high-resolution URL first and the icon URL as fallback, treating an empty string
     * like null. If neither is set, the image view is left as it is.
     */
    private void loadParticipantImage(ImageView imageView, Participant participant) {
        // load high resolution image
        String photoUri = participant.getHiResImageUrl();
        // low resolution image as fallback
        if (photoUri == null || photoUri.equals("")) {
            photoUri = participant.getIconImageUrl();
        }
        if (photoUri != null && !photoUri.equals("")) {
            loadImageAsync(imageView, photoUri);
        }
    }

    /**
     * Utility method to load image asynchronously.
     *
     * @param imageView Target image view to set the image to.
     * @param photoUri   URL to the photo to be loaded.
     */
    private void loadImageAsync(final ImageView imageView, String photoUri) {
        // Ion fetches the image as a Bitmap and reports back through the callback, so init returns
        // before any avatar is shown.
        Ion.with(mActivity)
                .load(photoUri)
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception exception, Bitmap result) {
                        if (exception == null) {
                            imageView.setImageBitmap(result);
                        } else {
                            Log.e(TAG, "Error loading logged on player image");
                            // On a failed load the image view is hidden with GONE, so it no longer
                            // takes space in the slot.
                            imageView.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
