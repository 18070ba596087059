package standin;

/** (to be written) */
final class AdServer {

  private AdServer() {
  }

  static void install(StandInServer server) {
  }
}
