package standin;

/** (to be written) */
final class ApiServer {

  private ApiServer() {
  }

  static void install(StandInServer server) {
  }
}
