/*
 * Each test starts a new game with score 42. openEntry walks the menu, the options and row 2 to
 * the number entry. upload opens a one-shot loopback listener before pressing the key that sends,
 * then waits for the line it receives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.*;

import Engine.Midlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * The score upload from the options (descriptor: app 1066, game 23, header 86, channel Z600), and
 * the play-point pages from the field.
 */
public class PointTest {
   private String received;

   @Before
   public void start() {
      newGame();
      game.gameState.score = 42;
   }

   /**
    * Answers one message on the descriptor's port, as the score receiver does, and keeps its line.
    */
   private Thread listen() throws IOException {
      String address = Midlet.getProperty("SMS_CONNECT");
      // The port is the text after the last colon of SMS_CONNECT, and the socket binds to loopback
      // with a backlog of one.
      final ServerSocket server = new ServerSocket(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)), 1, InetAddress.getLoopbackAddress());
      Thread thread = new Thread() {
         public void run() {
            try {
               Socket socket = server.accept();
               // Reads one UTF-8 line, answers OK and closes both sockets, so it serves a single
               // upload.
               received = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
               socket.getOutputStream().write("OK\n".getBytes());
               socket.close();
               server.close();
            } catch (IOException e) {
            }
         }
      };
      thread.start();
      return thread;
   }

   private static void openEntry() {
      press(LEFT_SOFT);
      frames(1);
      press(key(Canvas.UP));
      press(fire());
      press(key(Canvas.DOWN), 2);
      press(fire());
      press(LEFT_SOFT);
   }

   private String upload(int confirmKey) throws Exception {
      Thread receiver = listen();
      press(confirmKey);
      // After five seconds with no upload the thread is left running and received stays null.
      receiver.join(5000);
      return this.received;
   }

   @Test
   public void typedNumberAndScoreArriveSignedAndTheSuccessPageShows() throws Exception {
      openEntry();
      press('1');
      press('2');
      // The signed text is 11, 23, the header 86 joined to the typed 12, and the score 42. The
      // message adds app id 1066 in front, then the digest's first two and last two hex digits and
      // #Z600.
      String sign = new Hasher().sign("11 23 8612 42");
      assertEquals("1066 11 23 8612 42 " + sign.substring(0, 2) + sign.substring(6) + "#Z600", upload(LEFT_SOFT));
      assertFalse(PointScreen.exitRequested);
      // the success page, then the PK login page, leave back to the options
      press(RIGHT_SOFT);
      press(RIGHT_SOFT);
      assertTrue(PointScreen.exitRequested);
   }

   @Test
   public void entryKeepsThirteenCharactersAndStarDeletes() throws Exception {
      openEntry();
      // Fifteen nines stop at thirteen characters, which is the header 86 plus eleven nines; star
      // deletes one, leaving 86 and ten nines.
      press('9', 15);
      press('*');
      assertEquals("869999999999", upload(LEFT_SOFT).split(" ")[3]);
   }

   @Test
   public void cancelSendsZero() throws Exception {
      openEntry();
      press('5');
      assertEquals("0", upload(RIGHT_SOFT).split(" ")[3]);
   }

   @Test
   public void failedUploadLeavesTheScreen() {
      openEntry();
      // No listener is open, so the upload fails and the screen asks to exit.
      press(LEFT_SOFT);
      assertTrue(PointScreen.exitRequested);
   }

   @Test
   public void recordKeepsTheBestScore() {
      // Storing 1000 and then 50 keeps 1000, and reading back with false replaces the 0 in memory
      // with it.
      PointScreen.score = 1000;
      PointScreen.syncScores(true);
      PointScreen.score = 50;
      PointScreen.syncScores(true);
      PointScreen.score = 0;
      PointScreen.syncScores(false);
      assertEquals(1000, PointScreen.score);
   }

   @Test
   public void fieldOpensThePagesWithArrowsAndTheyLeaveBackToIt() {
      press(RIGHT_SOFT);
      assertEquals(16777215, pixel(120, 280));
      // LEFT from the score page is the explanation page, which the right soft key leaves
      press(key(Canvas.LEFT));
      assertFalse(PointScreen.exitRequested);
      press(RIGHT_SOFT);
      assertEquals(GameUtil.colors[2], pixel(120, 280));
   }
}
