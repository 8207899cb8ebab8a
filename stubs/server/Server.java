/*
 * Stand-in for the messenger server that ConnectionsManager talks to. It keeps its own state
 * (users, chats, and what each service holds) and computes each answer from the request and that
 * state. Each part of the app adds a Service for its requests. It starts with the state in
 * stubs/server/state.tsv (one signed-in account); after reset() it starts empty.
 */
package server;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_stars;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Server {
    /** Answers the requests it knows, or returns null. */
    public interface Service {
        TLObject answer(int account, TLObject request);
    }

    private static Server instance;

    public final Map<Long, TLRPC.User> users = new HashMap<>();
    public final Map<Long, TLRPC.Chat> chats = new HashMap<>();
    /** The user each account is signed in as. */
    public final Map<Integer, Long> accounts = new HashMap<>();
    private final List<Service> services = new ArrayList<>();

    public static synchronized Server getInstance() {
        if (instance == null) {
            instance = new Server();
            instance.load("stubs/server/state.tsv");
        }
        return instance;
    }

    /** A fresh, empty server, so that each test starts from its own state. */
    public static synchronized void reset() {
        instance = new Server();
    }

    private static String none(String field) {
        return field.equals("-") ? null : field;
    }

    /** Adds the records of a state file: tab separated fields, "-" for none (the file names them). */
    private void load(String file) {
        try {
            for (String line : Files.readAllLines(Paths.get(file))) {
                String[] fields = line.split("\t");
                if (fields[0].startsWith("#")) {
                    continue;
                }
                long id = Long.parseLong(fields[1]);
                switch (fields[0]) {
                    case "user":
                        TLRPC.TL_user user = new TLRPC.TL_user();
                        user.id = id;
                        user.first_name = fields[2];
                        user.username = none(fields[3]);
                        user.phone = none(fields[4]);
                        users.put(id, user);
                        break;
                    case "account":
                        accounts.put((int) id, Long.parseLong(fields[2]));
                        break;
                    case "chat":
                    case "channel":
                        TLRPC.TL_chat chat = new TLRPC.TL_chat();
                        chat.id = id;
                        chat.title = fields[2];
                        chat.username = none(fields[3]);
                        chat.creator = fields.length > 4;
                        chats.put(id, chat);
                        if (chat.creator) {
                            ChannelsService.get().adminedPublic.computeIfAbsent(Long.parseLong(fields[4]), k -> new ArrayList<>()).add(id);
                        }
                        break;
                    case "exception":
                        WebService.get().exceptions((int) id).add(fields[2]);
                        break;
                    case "pack":
                        StickersService.instance.addSet(fields[2], fields[3], fields[4].split(","), Arrays.stream(fields[5].split(",")).mapToLong(Long::parseLong).toArray());
                        StickersService.instance.installed.computeIfAbsent(id, k -> new ArrayList<>()).add(fields[2]);
                        break;
                    case "gift":
                        TL_stars.TL_starGiftUnique gift = new TL_stars.TL_starGiftUnique();
                        gift.id = Long.parseLong(fields[2]);
                        gift.slug = fields[3];
                        gift.title = fields[4];
                        TL_stars.starGiftAttributeModel model = new TL_stars.starGiftAttributeModel();
                        model.document = StickersService.instance.document(Long.parseLong(fields[5]), StickersService.STICKER_MIME);
                        gift.attributes.add(model);
                        ShareThemeService.instance.gifts.put(gift.slug, gift);
                        ShareThemeService.instance.ownedGifts.computeIfAbsent(id, k -> new ArrayList<>()).add(gift);
                        break;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Server() {
        services.add(new WebService(this));
        services.add(new ShareThemeService(this));
        services.add(new ChannelsService(this));
        services.add(new StickersService(this));
        services.add(new PageMediaService(this));
    }

    public static TLRPC.TL_error error(int code, String text) {
        TLRPC.TL_error error = new TLRPC.TL_error();
        error.code = code;
        error.text = text;
        return error;
    }

    public synchronized TLObject answer(int account, TLObject request) {
        for (Service service : services) {
            TLObject response = service.answer(account, request);
            if (response != null) {
                return response;
            }
        }
        return error(400, "METHOD_NOT_SUPPORTED");
    }
}
