# Builds a new LanneTia diagram from a CSV file (File > Import > Diagram from CSV).
#
# The first row names the columns; names are matched without regard to case, and unknown columns
# are ignored. Each further row is one entity:
#   id          key used by the successors column (default: the row number, starting at 1)
#   title       the entity's title
#   class       entity class name, or "Domain:Class" (default: the document's default class)
#   annotation  the entity's annotation text
#   successors  ids of the entities this one leads to, separated by spaces, ";" or "|"
# Text is read as UTF-8.
#
# ScriptingManager calls importDocument with the file's path; the new Document is returned.

import csv

BOM = '\xef\xbb\xbf'


def _text(row, columns, name):
    index = columns.get(name)
    if index is None or index >= len(row):
        return u''
    return row[index].decode('utf-8').strip()


def _split_ids(text):
    for separator in (';', '|'):
        text = text.replace(separator, ' ')
    return text.split()


def _entity_class(doc, name):
    if not name:
        return None
    if ':' in name:
        domain, cls = name.split(':', 1)
        return doc.getEntityClassByName((domain.strip(), cls.strip()))
    return doc.getEntityClassByName(name)


def _new_entity(doc, entity_class):
    if entity_class is not None:
        added = doc.addEntityToTarget(entity_class, None)
    else:
        added = doc.addEntityToTarget(None)
    for elem in added:
        if elem.isEntity:
            return elem
    raise ValueError('no entity was added')


def importDocument(path):
    f = open(path, 'rb')
    try:
        rows = [row for row in csv.reader(f) if any(cell.strip() for cell in row)]
    finally:
        f.close()
    if not rows:
        raise ValueError('the file holds no rows: ' + path)

    header = rows[0]
    if header and header[0].startswith(BOM):
        header[0] = header[0][len(BOM):]
    columns = {}
    for index, name in enumerate(header):
        columns[name.strip().lower()] = index

    doc = Application.newDocument()
    if doc is None:
        return None

    entities = {}
    links = []
    for number, row in enumerate(rows[1:]):
        key = _text(row, columns, 'id') or unicode(number + 1)
        if key in entities:
            raise ValueError('line %d: id "%s" is used twice' % (number + 2, key))
        entity = _new_entity(doc, _entity_class(doc, _text(row, columns, 'class')))
        entity.title = _text(row, columns, 'title')
        annotation = _text(row, columns, 'annotation')
        if annotation:
            # Annotations are stored as markup, so the plain text is escaped.
            entity.annotation = annotation.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;')
        entities[key] = entity
        for successor in _split_ids(_text(row, columns, 'successors')):
            links.append((number + 2, key, successor))

    for line, source, target in links:
        if target not in entities:
            raise ValueError('line %d: no entity has the id "%s"' % (line, target))
        doc.connect(entities[source], entities[target])

    doc.clearSelection()
    return doc
