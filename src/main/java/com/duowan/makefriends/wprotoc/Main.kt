/*
 * Rewrites each Java source file named on the command line so that fields of non-primitive type,
 * marked by a preceding "// optional" comment, get a @Nullable annotation. wrapFile reads the
 * lines and collects those fields as OptionalLine records. It then inserts the import and the
 * annotations into a copy and overwrites the file.
 */
package com.duowan.makefriends.wprotoc

import java.io.File

fun main(vararg args: String) {
    println("wprotoc args: ${args.toList()}")
    args.forEach { wrapFile(it) }
}

const val IMPORT_TAG = "import org.jetbrains.annotations.Nullable;"

fun wrapFile(filePath: String) {
    val fileLines = File(filePath).readLines()
    // A file that already holds the import is skipped, so a second run does not annotate its
    // fields again.
    if (fileLines.contains(IMPORT_TAG)) {
        return
    }
    val newLines: MutableList<String> = mutableListOf()
    newLines.addAll(fileLines)
    var nextIsOp = false
    val opTargetLines = mutableListOf<OptionalLine>()
    // The line following an "// optional" comment declares an optional field
    fileLines.forEachIndexed { index, str ->
        if (nextIsOp) {
            opTargetLines.add(makeOptionalLine(str, index))
        }
        nextIsOp = str.trim().startsWith("// optional")
    }

    newLines.add(4, IMPORT_TAG)
    // Offset from original to new line indices. It starts at 1 for the import inserted at index 4
    // and grows by one per annotation, since each insertion shifts later lines down.
    var addLine = 1
    opTargetLines.forEach {
        if (!isPrimitive(it.type)) {
            val line = if (it.isPrivate) it.lineNum + addLine + 1 else it.lineNum + addLine
            val str = StringBuilder().apply {
                // Appends spaceNum + 1 spaces to match the field's indent: 4 leading spaces give
                // spaceNum 3.
                for (i in 0..it.spaceNum) {
                    append(' ')
                }
                append("@Nullable")
            }.toString()
            newLines.add(line, str)
            addLine += 1
        }
    }

    val writer = File(filePath).printWriter()
    newLines.forEach {
        writer.println(it)
    }
    writer.flush()
    writer.close()
}

private fun makeOptionalLine(line: String, lineNum: Int): OptionalLine {
    val spaceNum = line.indexOfFirst {
        it != ' '
    }
    // Drop the trailing ';' before splitting into modifier, type and name
    val clearLine = line.trim().let { trimmed -> trimmed.subSequence(0, trimmed.length - 1) }
    val strs = clearLine.split(' ')
    return OptionalLine(strs[0] == "private", strs[1], strs[2], lineNum, spaceNum - 1)
}

private fun isPrimitive(type: String) = when (type) {
    "double", "int", "byte", "char", "long", "boolean", "float", "short" -> true
    else -> false
}
