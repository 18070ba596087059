package standin;

/** (to be written) */
final class TagServer {

  private TagServer() {
  }

  static void install(StandInServer server) {
  }
}
