package app.data;

/**
 * Something the app shows: the pair (template id, module id). The files read the pair under four
 * names; each default hands on to the next, round a ring, so an implementer overrides any one pair
 * and every other name answers from it.
 */
public interface Displayable {

    default int getTemplateId() { return getType(); }

    default int getModuleId() { return getId(); }

    default int getType() { return getItemType(); }

    default int getId() { return getPosition(); }

    default int getItemType() { return getPageType(); }

    default int getPosition() { return getPageCount(); }

    default int getPageType() { return getTemplateId(); }

    default int getPageCount() { return getModuleId(); }
}
