// Stands in for the app's FTP store of attachments: an embedded Apache FtpServer with one user on loopback.
package stubs;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;

class FtpStub {
    static final String USER = "zoopam";
    static final String PASSWORD = "stub-ftp";

    final File home;
    final int port;
    private final FtpServer server;

    FtpStub(File home) throws FtpException {
        this.home = home;
        // a new store each start, like the database behind WebStub
        if (home.exists())
            try (java.util.stream.Stream<java.nio.file.Path> old = Files.walk(home.toPath())) {
                old.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        home.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager manager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        List<Authority> rights = Arrays.asList(new WritePermission(), new ConcurrentLoginPermission(0, 0), new TransferRatePermission(0, 0));
        user.setAuthorities(rights);
        manager.save(user);
        factory.setUserManager(manager);

        CommandFactoryFactory commands = new CommandFactoryFactory();
        commands.addCommand("SITE_CHMOD", new Chmod());
        factory.setCommandFactory(commands.createCommandFactory());

        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    void stop() {
        server.stop();
    }

    /** SITE CHMOD <octal mode> <path>: sets the file's permissions where the file system has them. */
    static class Chmod extends AbstractCommand {
        @Override
        public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) throws IOException, FtpException {
            session.resetState();
            String[] args = request.getArgument() == null ? new String[0] : request.getArgument().split(" ", 3);
            FtpFile file = args.length < 3 || !args[1].matches("[0-7]{3}") ? null : session.getFileSystemView().getFile(args[2]);
            if (file == null || !file.doesExist() || !file.isWritable()) {
                session.write(new DefaultFtpReply(550, "SITE CHMOD: no such file or not permitted."));
                return;
            }
            StringBuilder rwx = new StringBuilder();
            for (char digit : args[1].toCharArray()) {
                int d = digit - '0';
                rwx.append((d & 4) != 0 ? 'r' : '-').append((d & 2) != 0 ? 'w' : '-').append((d & 1) != 0 ? 'x' : '-');
            }
            try {
                Files.setPosixFilePermissions(((File) file.getPhysicalFile()).toPath(), PosixFilePermissions.fromString(rwx.toString()));
            } catch (UnsupportedOperationException ignored) {
                // a file system without POSIX modes keeps its own
            }
            session.write(new DefaultFtpReply(200, "SITE CHMOD command successful."));
        }
    }
}
