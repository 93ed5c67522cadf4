package receiver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the game's score server: listens on this machine's loopback at the port given,
 * prints each message line it gets and answers "OK".
 */
public final class ScoreReceiver {
   public static void main(String[] args) throws Exception {
      ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
      System.out.println("score receiver on port " + server.getLocalPort());
      while(true) {
         Socket socket = server.accept();
         BufferedReader input = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
         System.out.println(input.readLine());
         OutputStream output = socket.getOutputStream();
         output.write("OK\n".getBytes("UTF-8"));
         output.flush();
         socket.close();
      }
   }
}
