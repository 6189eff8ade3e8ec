package nl.lantabex.nativelogin.nativelogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs stubs/signin/SignInServer.java on a free port for one test and points the setting "signin.url" at it.
 */
final class SignInServerStub implements AutoCloseable {

    private final Process process;

    SignInServerStub(String... accounts) throws IOException {
        File root = new File("").getAbsoluteFile();
        while (!new File(root, "stubs/signin/SignInServer.java").exists()) {
            root = root.getParentFile();
        }
        String java = System.getProperty("java.home") + "/bin/java";
        String[] command = new String[3 + accounts.length];
        command[0] = java;
        command[1] = new File(root, "stubs/signin/SignInServer.java").getPath();
        command[2] = "0";
        System.arraycopy(accounts, 0, command, 3, accounts.length);
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith("SignInServer listening on ")) {
            process.destroy();
            throw new IOException("sign-in stub did not start: " + line);
        }
        System.setProperty(AuthApiClient.SIGN_IN_URL_SETTING, line.substring("SignInServer listening on ".length()));
    }

    @Override
    public void close() {
        System.clearProperty(AuthApiClient.SIGN_IN_URL_SETTING);
        process.destroy();
    }
}
