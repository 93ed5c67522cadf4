/*
 * Runs a set of score pages on a 240 by 320 screen: the score, an upload prompt, number entry,
 * upload success, a page whose action hands the PKWAP property to platformRequest, and an image
 * page. All state is static, and init must run first. init reads the game's score, saves it, takes
 * keys and a header from SmsApi, loads the images and picks the starting page. handleKey moves
 * between pages and queues an upload by setting mode 6 and submitPending. submit then signs and
 * posts the score and moves to the success page, or sets exitRequested. syncScores keeps the score
 * and best score in a record store.
 */
package unnamed;

import Engine.Midlet;
import sms.service.api.SmsApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class PointScreen {
    public static String appId;
    public static String gameId;
    public static String channelId;
    public static String serverAddress;
    private static int digitWidth;
    private static int digitHeight;
    /**
     * Current page: 0 score, 1 upload prompt, 2 number entry, 3 upload done, 4 image with a login
     * action, 5 image with back only, and 6 waiting for submit. render has no case for page 6, so
     * it shows as a blank white page.
     */
    private static byte mode;
    public static int score = 0;
    /**
     * Highest score seen in this run or read from the store; syncScores only ever raises it from
     * score.
     */
    private static int bestScore = 0;
    public static Image arrowImage;
    public static Image pointImage;
    public static Image explainImage;
    public static Image placeImage;
    public static Image qqNumImage;
    public static Image qqPkImage;
    private static Image numberImage;
    private static int pointX;
    private static int pointY;
    /**
     * Fixed left edge used by most pages, while pointX centers pointImage.
     */
    private static int pageX = 56;
    /**
     * Text entered on page 2. init seeds it with the SmsApi header, and appendDigit stops at 13
     * characters, header included.
     */
    private static StringBuffer inputBuffer = new StringBuffer();
    private static boolean showArrows;
    public static boolean exitRequested;
    /**
     * Set by handleKey when page 2 is left; submit clears it.
     */
    private static boolean submitPending;
    private static GameCanvas host;
    private static SmsApi smsApi;
    /**
     * Reused only to build gameId.
     */
    private static StringBuffer smsBuffer;

    static {
        smsApi = null;
        smsBuffer = new StringBuffer();
    }

    public static void init(boolean showArrows, GameCanvas host) {
        // The pages show, send and record the game's score.
        score = ((GameScreen) host).gameState.score;
        // Saves the current score at once, so the stored best score also picks up a new high.
        syncScores(true);
        // SmsApi is created on the first init and kept for later calls.
        if (smsApi == null) {
            smsApi = new SmsApi(Midlet.instance);
        }

        String[] keys = smsApi.getKeys();
        // getKeys must return at least two entries: entry 0 is the app id and entry 1 the server
        // address.
        serverAddress = keys[1];
        appId = keys[0];
        inputBuffer.delete(0, inputBuffer.length());
        inputBuffer.append(smsApi.getHeader());
        smsBuffer.delete(0, smsBuffer.length());
        // gameId becomes "11 " followed by the SMSGameID2 property. A missing property appends the
        // text null.
        smsBuffer.append("11");
        smsBuffer.append(" ");
        smsBuffer.append(Midlet.getProperty("SMSGameID2"));
        gameId = smsBuffer.toString();
        channelId = Midlet.getProperty("QQChannelID");
        if (channelId == null) {
            channelId = "Z600";
        }

        arrowImage = GameCanvas.loadImage("/qq/qarrow.png");
        pointImage = GameCanvas.loadImage("/qq/playpoint.png");
        explainImage = GameCanvas.loadImage("/qq/qexplain.png");
        placeImage = GameCanvas.loadImage("/qq/place.png");
        qqNumImage = GameCanvas.loadImage("/qq/qqnum.png");
        qqPkImage = GameCanvas.loadImage("/qq/qqpk.png");
        numberImage = GameCanvas.loadImage("/qq/number.png");
        // Shift binds looser than minus, so this is (240 - width) / 2, centering the image on the
        // screen.
        pointX = 240 - pointImage.getWidth() >> 1;
        pointY = 96;
        // The strip holds 13 glyphs of equal width side by side.
        digitWidth = numberImage.getWidth() / 13;
        digitHeight = numberImage.getHeight();
        exitRequested = false;
        PointScreen.showArrows = showArrows;
        PointScreen.host = host;
        // Without arrows, the pages start at the upload prompt.
        if (showArrows) {
            mode = 0;
        } else {
            mode = 1;
        }

    }

    /**
     * Drops the images. render uses them, so init must run again before the next render.
     */
    public static void release() {
        arrowImage = null;
        pointImage = null;
        explainImage = null;
        placeImage = null;
        qqNumImage = null;
        qqPkImage = null;
        numberImage = null;
    }

    public static void render(Graphics graphics) {
        // Each frame first clears the whole screen to white.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 240, 320);
        switch (mode) {
            case 0:
                graphics.drawImage(pointImage, pointX, pointY, 20);
                graphics.setColor(0);
                graphics.drawString(Integer.toString(score), pointX + 50, pointY + 22, 20);
                // Anchor 40 is BOTTOM | RIGHT and 36 is BOTTOM | LEFT, so labels sit in the lower
                // corners. In handleKey, the left label pairs with action -6 and the right label
                // with -7.
                graphics.drawString("下一页", 240, 320, 40);
                break;
            case 1:
                graphics.drawImage(placeImage, pageX, pointY, 20);
                graphics.setColor(0);
                graphics.drawString(Integer.toString(score), pointX + 80, pointY, 20);
                graphics.drawString("上传", 0, 320, 36);
                graphics.drawString("返回", 240, 320, 40);
                break;
            case 2:
                graphics.drawImage(qqNumImage, pageX, pointY, 20);
                graphics.setColor(16777215);
                // A white box behind the digits clears the entry field on the image.
                graphics.fillRect(pageX + 36, pointY, 90, 20);
                graphics.setColor(0);
                if (inputBuffer.length() > 0) {
                    String text = inputBuffer.toString();
                    int digitsX = pageX + 36;
                    int centerY = pointY + 10;
                    // getBytes uses the platform default encoding. Bytes outside the '-' to '9'
                    // range draw nothing but still take up a slot.
                    byte[] bytes = text.getBytes();
                    int length = bytes.length;

                    // The number strip holds one glyph per character from '-' to '9'
                    for (int index = 0; index < length; ++index) {
                        if (bytes[index] >= 45 && bytes[index] <= 57) {
                            graphics.setClip(digitsX + (digitWidth + 1) * index, centerY - (digitHeight >> 1), digitWidth, digitHeight);
                            // The clip shows one glyph cell, and the strip is shifted left by
                            // whole glyphs. For '3' (51), the shift is 6 glyph widths, so glyph 6
                            // shows. Slots are digitWidth + 1 pixels apart.
                            graphics.drawImage(numberImage, digitsX + (digitWidth + 1) * index - digitWidth * (bytes[index] - 45), centerY - (digitHeight >> 1), 20);
                        }
                    }

                    // The clip is restored so the labels below are not cut.
                    graphics.setClip(0, 0, 240, 320);
                }

                graphics.drawString("确定", 0, 320, 36);
                graphics.drawString("取消", 240, 320, 40);
                break;
            case 3:
                graphics.setColor(0);
                // Anchor 33 is BOTTOM | HCENTER, placing the message just above the screen center.
                graphics.drawString("积分上传成功", 120, 160, 33);
                graphics.drawString("返回", 240, 320, 40);
                break;
            case 4:
                graphics.drawImage(qqPkImage, pageX, pointY, 20);
                graphics.setColor(0);
                graphics.drawString("登录", 0, 320, 36);
                graphics.drawString("返回", 240, 320, 40);
                break;
            case 5:
                graphics.drawImage(explainImage, pageX, pointY, 20);
                graphics.setColor(0);
                graphics.drawString("返回", 240, 320, 40);
        }

        if (showArrows) {
            // The two clips show columns 0 to 4 of arrowImage at the left and columns 5 to 9 at
            // the right, so the image holds both arrows side by side.
            graphics.setClip(5, 5, 5, 7);
            graphics.drawImage(arrowImage, 5, 5, 20);
            graphics.setClip(230, 5, 5, 7);
            graphics.drawImage(arrowImage, 225, 5, 20);
        }

    }

    /**
     * action is the game action of key and is what -6 and -7 are tested against; digit entry on
     * page 2 reads the raw key code instead.
     */
    public static void handleKey(int key) {
        int action = host.getGameAction(key);
        // LEFT and RIGHT cycle the pages 0, 1, 4, 5 in opposite directions. Modes 2, 3 and
        // 6 are outside the cycle, so arrows do nothing there. The mode switch below then sees the
        // new mode for the same key.
        if (showArrows) {
            switch (action) {
                case Canvas.LEFT:
                    switch (mode) {
                        case 0:
                            mode = 5;
                            break;
                        case 1:
                            mode = 0;
                            break;
                        case 4:
                            mode = 1;
                            break;
                        case 5:
                            mode = 4;
                    }
                    break;
                case Canvas.RIGHT:
                    switch (mode) {
                        case 0:
                            mode = 1;
                            break;
                        case 1:
                            mode = 4;
                            break;
                        case 4:
                            mode = 5;
                            break;
                        case 5:
                            mode = 0;
                    }
            }
        }

        switch (mode) {
            case 0:
                // The right label, next page, goes to the upload prompt.
                if (action == -7) {
                    mode = 1;
                }
                break;
            case 1:
                switch (action) {
                    case -7:
                        exitRequested = true;
                        break;
                    case -6:
                        // The left label, upload, opens number entry.
                        mode = 2;
                }
                break;
            case 2:
                // -6 confirms: the typed text is queued for submit.
                if (action == -6) {
                    mode = 6;
                    submitPending = true;
                } else {
                    if (action == -7) {
                        // -7 also queues a submit, with the input replaced by the single digit 0.
                        // The return skips the raw-key digit handling below.
                        inputBuffer.delete(0, inputBuffer.length());
                        inputBuffer.append(0);
                        mode = 6;
                        submitPending = true;
                        return;
                    }

                    // Digits come from the raw key code, and '*' deletes the last character.
                    switch (key) {
                        case Canvas.KEY_STAR:
                            if (inputBuffer.length() > 0) {
                                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                            }
                            break;
                        case Canvas.KEY_NUM0:
                            appendDigit(0);
                            break;
                        case Canvas.KEY_NUM1:
                            appendDigit(1);
                            break;
                        case Canvas.KEY_NUM2:
                            appendDigit(2);
                            break;
                        case Canvas.KEY_NUM3:
                            appendDigit(3);
                            break;
                        case Canvas.KEY_NUM4:
                            appendDigit(4);
                            break;
                        case Canvas.KEY_NUM5:
                            appendDigit(5);
                            break;
                        case Canvas.KEY_NUM6:
                            appendDigit(6);
                            break;
                        case Canvas.KEY_NUM7:
                            appendDigit(7);
                            break;
                        case Canvas.KEY_NUM8:
                            appendDigit(8);
                            break;
                        case Canvas.KEY_NUM9:
                            appendDigit(9);
                    }
                }
                break;
            case 3:
                if (action == -7) {
                    // Back from the success page leads to page 4.
                    mode = 4;
                }
                break;
            case 4:
                switch (action) {
                    case -7:
                        exitRequested = true;
                        break;
                    case -6: {
                        // The PKWAP application property is passed to platformRequest. A
                        // ConnectionNotFoundException leaves the page unchanged.
                        String wapUrl = host.midlet.getAppProperty("PKWAP");

                        try {
                            host.midlet.platformRequest(wapUrl);
                        } catch (ConnectionNotFoundException e) {
                        }
                    }
                }
                break;
            case 5:
                if (action == -7) {
                    exitRequested = true;
                }
        }

    }

    /**
     * Adds one digit while the buffer holds fewer than 13 characters. The header from init counts
     * toward the limit, so a 3-character header leaves room for 10 digits.
     */
    private static void appendDigit(int digit) {
        if (inputBuffer.length() < 13) {
            inputBuffer.append(digit);
        }

    }

    /**
     * Does nothing unless handleKey queued an upload. The flag is cleared first, so one queued
     * upload sends at most once.
     */
    public static void submit() {
        if (submitPending) {
            submitPending = false;
            if (mode == 6) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(gameId);
                buffer.append(" ");
                buffer.append(inputBuffer.toString());
                buffer.append(" ");
                buffer.append(score);
                // The signed text is gameId, the typed text and the score, joined by spaces; appId
                // is not part of it.
                String signature = new Hasher().sign(buffer.toString());
                buffer.delete(0, buffer.length());
                buffer.append(appId);
                buffer.append(" ");
                buffer.append(gameId);
                buffer.append(" ");
                buffer.append(inputBuffer.toString());
                buffer.append(" ");
                buffer.append(score);
                buffer.append(" ");
                // Only the first two and last two characters of the signature are sent, so sign
                // must return at least two characters.
                buffer.append(signature.charAt(0));
                buffer.append(signature.charAt(1));
                buffer.append(signature.charAt(signature.length() - 2));
                buffer.append(signature.charAt(signature.length() - 1));
                buffer.append("#");
                buffer.append(channelId);
                // A failed post sets exitRequested. Success shows page 3.
                boolean sent = GameUtil.post(buffer.toString(), serverAddress);
                if (!sent) {
                    exitRequested = true;
                } else {
                    mode = 3;
                }
            }

        }
    }

    /**
     * Record 1 holds two ints, the score and then the best score.
     */
    public static void syncScores(boolean save) {
        RecordStore store = null;

        try {
            // The store is created if it does not exist.
            store = RecordStore.openRecordStore("playpoint", true);
            if (!save) {
                byte[] record = store.getRecord(1);
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
                score = input.readInt();
                bestScore = input.readInt();
                input.close();
                // Loading keeps the larger of the stored score and best score in score.
                if (score < bestScore) {
                    score = bestScore;
                }
            }
        } catch (Exception e) {
            try {
                // On any failure, such as a new store with no record 1, an empty record is added;
                // in a new store it gets ID 1, so the later setRecord finds it. If the open itself
                // failed, store is null and this call throws into the inner catch.
                store.addRecord(null, 0, 0);
            } catch (Exception ignored) {
            }

            // Both scores are reset to zero after any failure, including one while saving.
            score = 0;
            bestScore = 0;
        }

        // Saving writes the in-memory score and bestScore without reading the store first;
        // bestScore rises to score when score is at least as high.
        if (save) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(bytes);
                output.writeInt(score);
                if (score >= bestScore) {
                    bestScore = score;
                }

                output.writeInt(bestScore);
                output.close();
                byte[] record = bytes.toByteArray();
                store.setRecord(1, record, 0, record.length);
            } catch (Exception e) {
            }
        }

        try {
            // The store is closed on every path. With a null store from a failed open, this throws
            // and is ignored.
            store.closeRecordStore();
        } catch (Exception e) {
        }

    }
}
